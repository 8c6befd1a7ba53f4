package app.face.service;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import k.a.l_2;

import o.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints, all POST, each taking the whole request body as one argument. Info and
 * result calls come in pairs for the face and willFace flows.
 */
public interface FaceService {
    @POST("merchant/faceResult")
    l_2<ResponseInfo<FinalFaceResult>> getFaceResult(@Body c0 body);

    @POST("merchant/face")
    l_2<ResponseInfo<FaceInfoResult>> getFaceInfo(@Body c0 body);

    @POST("merchant/willFaceResult")
    l_2<ResponseInfo<FinalFaceResult>> getWillFaceResult(@Body c0 body);

    @POST("merchant/willFace")
    l_2<ResponseInfo<FaceInfoResult>> getWillFaceInfo(@Body c0 body);

    @POST("freeze/commonFace")
    l_2<ResponseInfo<FaceInfoResult>> getCommonFaceInfo(@Body c0 body);
}
