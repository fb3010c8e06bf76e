/*
 * Declares the app's HTTP API as a Retrofit interface, so a Retrofit instance must create an
 * implementation before any call can be made. Each method returns an RxJava Observable that sends
 * its request when subscribed and emits the body parsed into a ResultEntity. The ResultEntity is
 * typed with a bean or bean list where the method says so and is raw otherwise. Several endpoints
 * are declared twice, once bare and once with filter, op, name or paging queries, so callers pick
 * the overload that sends the parameters they need.
 */
package com.solnolia.exhibit.net;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.bean.AddressBean;
import com.solnolia.exhibit.bean.BannerBean;
import com.solnolia.exhibit.bean.BusinessBean;
import com.solnolia.exhibit.bean.CaptchaBean;
import com.solnolia.exhibit.bean.CodeLoginBean;
import com.solnolia.exhibit.bean.CollectBean;
import com.solnolia.exhibit.bean.EditInviteBean;
import com.solnolia.exhibit.bean.ExhibitBean;
import com.solnolia.exhibit.bean.ExhibitionDetailBean;
import com.solnolia.exhibit.bean.ExpoListBean;
import com.solnolia.exhibit.bean.FeaturedListBean;
import com.solnolia.exhibit.bean.GoodBean;
import com.solnolia.exhibit.bean.InviteBean;
import com.solnolia.exhibit.bean.MarketBean;
import com.solnolia.exhibit.bean.OrderBean;
import com.solnolia.exhibit.bean.PayBean;
import com.solnolia.exhibit.bean.PhoneLoginBean;
import com.solnolia.exhibit.bean.RegisterBean;
import com.solnolia.exhibit.bean.ResetBean;
import com.solnolia.exhibit.bean.ShopBean;
import com.solnolia.exhibit.bean.ShopCarBean;
import com.solnolia.exhibit.bean.ShopImageBean;
import com.solnolia.exhibit.bean.SponsorBean;
import com.solnolia.exhibit.bean.TicketBean;
import com.solnolia.exhibit.bean.UpdatePasswordBean;
import com.solnolia.exhibit.bean.UpdatePhoneBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BaseService {
    //  注册客户
    @POST("/api/login/add")
    Observable<ResultEntity> registerCustom(@Body RegisterBean registerBean);

    //  重置密码
    @POST("/api/login/reset")
    Observable<ResultEntity> resetPassword(@Body ResetBean resetBean);

    //提交 企业公司-商户
    @POST("/api/attestation.company/submit")
    Observable<ResultEntity> submit(@Body SponsorBean sponsorBean);

    //注销登录
    @GET("api/login/logout")
    Observable<ResultEntity> logout();

    //发送验证码
    @GET("api/login/send")
    Observable<ResultEntity> getCode(@Query("phone") String phone, @Query("scene") String scene);


    //验证码登录
    @POST("api/login/loginbyphone")
    Observable<ResultEntity> loginCode(@Body CodeLoginBean codeLoginBean);

    //用手机号和密码登录
    @POST("api/login/index")
    Observable<ResultEntity> loginPhone(@Body PhoneLoginBean phoneLoginBean);

    //修改手机号
    @POST("api/login/editPhone")
    Observable<ResultEntity> updatePhone(@Body UpdatePhoneBean updatePhoneBean);

    //修改用户的密码
    @POST("api/login/editPassword")
    Observable<ResultEntity> updatePassword(@Body UpdatePasswordBean updatePasswordBean);

    //注销账号
    @GET("api/login/cancellation")
    Observable<ResultEntity> cancellation();


    //   获取个人信息
    @GET("api/login/userinfo")
    Observable<ResultEntity> getUserInfo();

    //图片验证码   /api/ajax/getcaptcha
    @GET("api/ajax/getcaptcha")
    Observable<ResultEntity<CaptchaBean>> getCaptcha();


    // 首页展会
    @GET("api/exhibition/homeindex")
    Observable<ResultEntity<List<ExhibitionDetailBean>>> homeExhibition(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op,
            @Query("order") String order, @Query("sort") String sort,
            @Query("page") int page, @Query("limit") int limit);

    // 首页显示
    @GET("api/exhibition/index")
    Observable<ResultEntity<List<ExpoListBean>>> getExpoList(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op
    );


    // 我参与的展会的展会
    @GET("api/exhibition/joined")
    Observable<ResultEntity<List<ExpoListBean>>> getJoinedExpoList();


    // banner列表
    @GET("api/banner/index")
    Observable<ResultEntity<List<BannerBean>>> getBanner();


    // 特色优选
    @GET("api/characteristic.exhibition/index")
    Observable<ResultEntity<List<FeaturedListBean>>> getFeaturedList();

    // 特色优选  此处可以有筛选
    @GET("api/characteristic.exhibition/index")
    Observable<ResultEntity<List<FeaturedListBean>>> getFeaturedList(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op
    );

    // 特色展会详情，商户列表
    @GET("api/characteristic.apply/index")
    Observable<ResultEntity<List<BusinessBean>>> getFeaturedBusiness(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op
    );

    // 商户展示详情
    @GET("api/characteristic.exhibition/find")
    Observable<ResultEntity> getFeaturedDetail(@Query("id") int id);

    //收藏列表--
    @GET("api/exhibition.collection/index")
    Observable<ResultEntity<List<CollectBean>>> getCollectList(
            @Query("page") int page, @Query("limit") int limit
    );


    //搜索收藏列表
    @GET("api/exhibition.collection/index")
    Observable<ResultEntity<List<CollectBean>>> searchCollectList(
            @Query("name") String str,
            @Query("page") int page, @Query("limit") int limit
    );

    //取消收藏
    @GET("api/exhibition.collection/delete")
    Observable<ResultEntity> getCollectDelete(@Query("exhibition_id") int exhibitionId);

    //创建名片
    @POST("api/exhibition.invite/editInvite")
    Observable<ResultEntity> editInvite(@Body EditInviteBean editInviteBean);

    //名片列表
    @GET("api/exhibition.invite/mineInvite")
    Observable<ResultEntity<List<InviteBean>>> getInviteList();

    //名片详情
    @GET("api/exhibition.invite/find")
    Observable<ResultEntity> getInvite(@Query("id") String id);

    // 市场列表
    @GET("api/market/index")
    Observable<ResultEntity<List<MarketBean>>> getMarketList();

    //------市场列表（筛选）
    @GET("api/market/index")
    Observable<ResultEntity<List<MarketBean>>> getMarketList(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op);

    //市场
    @GET("api/market/find")
    Observable<ResultEntity> getMarketDetail(@Query("id") String id);

    //优惠券
    @GET("api/market.apply/myVoucher")
    Observable<ResultEntity> getMyVoucher(@Query("market_id") int id);

    //商户列表 id
    @GET("api/market.apply/merchant")
    Observable<ResultEntity<List<BusinessBean>>> getMerchant(@Query("market_id") String marketId);

    // 我的货品列表
    @GET("api/goods/mine")
    Observable<ResultEntity<List<ExhibitBean>>> getMyGoodsList(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op
    );

    /**
     * Same endpoint as getMyGoodsList but with no filter or op query, so it asks for the goods
     * list unfiltered. The status update below sends id and status as query values of a GET
     * request, and shopCarDelete, deleteOrder and getCollectDelete send their ids the same way.
     * shopCarUpdate instead pairs an id query with a body that the installed converter serializes
     * from any Object.
     */
    @GET("api/goods/mine")
    Observable<ResultEntity<List<ExhibitBean>>> getMyGoodsAllList();


    // get
    //更新货品状态 ?id=32&status = n
    @GET("api/goods/status")
    Observable<ResultEntity> updateGoodState(@Query("id") String id, @Query("status") String status);


    //---------------展商-----------------//

    //首页banner
    @GET("api/goods.banner/index")
    Observable<ResultEntity<List<ShopImageBean>>> shopImage();


    //标题，和分类标题
    @GET("api/category/index")
    Observable<ResultEntity<List<ShopBean>>> shopTitle(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op
    );


    // 货品列表,根据上面的标题选择商品列表，
    @GET("api/goods/index")
    Observable<ResultEntity<List<GoodBean>>> shopGoods(
            @Query("filter") JSONObject filter, @Query("op") JSONObject op,
            @Query("page") int page, @Query("limit") int limit
    );


    // 商铺商品加入购物车
    @POST("api/cart/edit")
    Observable<ResultEntity<List<ShopCarBean.ItemBean>>> shopCarUpdate(
            @Query("id") String id, @Body Object object
    );


    //购物车数据
    @GET("api/cart/index")
    Observable<ResultEntity<List<ShopCarBean.ItemBean>>> shopCarList();


    //删除购物车的数据，sku--
    @GET("api/cart/delete")
    Observable<ResultEntity> shopCarDelete(@Query("id") String id);


    //生成支付信息
    @POST("api/adapay/payInfo")
    Observable<ResultEntity> payInfo(@Body PayBean payBean);

    //--------------展商结---------------//

    //展会门票列表
    @GET("api/user.tickets/index")
    Observable<ResultEntity<List<TicketBean>>> getTicket(
            @Query("page") int page, @Query("limit") int limit
    );

    //展会门票详情
    @GET("api/user.tickets/find")
    Observable<ResultEntity<TicketBean>> getTicketDetail(
            @Query("id") int id
    );

//    -------搜索
    //展会门票列表
    @GET("api/user.tickets/index")
    Observable<ResultEntity<List<TicketBean>>> getTicketSearch(@Query("name") String name, @Query("page") int page, @Query("limit") int limit);

    //订单列表/api/order/index
    @GET("api/order/index")
    Observable<ResultEntity<List<OrderBean>>> getOrderList(@Query("page") int page, @Query("limit") int limit);


    //删除订单
    @GET("api/order/delete")
    Observable<ResultEntity> deleteOrder(@Query("id") int id);

    //地址列表
    @GET("api/user.address/index")
    Observable<ResultEntity<List<AddressBean>>> getAddress();
}
