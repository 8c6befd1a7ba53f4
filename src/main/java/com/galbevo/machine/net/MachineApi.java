package com.galbevo.machine.net;

import com.galbevo.auth.entity.BrandStatusBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.entity.BindSnBean;
import com.galbevo.machine.entity.WillFaceBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Machine endpoints: the face and will needs of an SN, and the payment channels.
 */
public interface MachineApi {
    @POST("machine/sn/willFace")
    Observable<ResponseInfo<WillFaceBean>> queryWillFace(@Body RequestBody body);

    @POST("machine/brand/status")
    Observable<ResponseInfo<List<BrandStatusBean>>> getBrandStatusList(@Body RequestBody body);

    @POST("machine/brand/list")
    Observable<ResponseInfo<ArrayList<BrandStatusBean>>> getBrandList(@Body RequestBody body);

    /** Binds newSn with mcc and orderNo, plus channelType, shortName and the license fields when given. */
    @POST("machine/bindSn")
    Observable<ResponseInfo<BindSnBean>> bindSn(@Body RequestBody body);

    /** Moves the merchant's machine from oldSn to newSn. */
    @POST("machine/changeSn")
    Observable<ResponseInfo<Object>> changeSn(@Body RequestBody body);
}
