/*
 * Declares the face-check endpoints for Retrofit. Each method posts a caller-built RequestBody to
 * a path relative to the Retrofit base URL and returns an Observable of the wrapped response, and
 * nothing is sent until that Observable is subscribed. The info calls return FaceInfoResult, and
 * the result calls return FinalFaceResult.
 */
package app.face.service;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FaceService {
    @POST("merchant/faceResult")
    Observable<ResponseInfo<FinalFaceResult>> getFaceResult(@Body RequestBody body);

    @POST("merchant/face")
    Observable<ResponseInfo<FaceInfoResult>> getFaceInfo(@Body RequestBody body);

    @POST("merchant/willFaceResult")
    Observable<ResponseInfo<FinalFaceResult>> getWillFaceResult(@Body RequestBody body);

    @POST("merchant/willFace")
    Observable<ResponseInfo<FaceInfoResult>> getWillFaceInfo(@Body RequestBody body);

    @POST("freeze/commonFace")
    Observable<ResponseInfo<FaceInfoResult>> getCommonFaceInfo(@Body RequestBody body);
}
