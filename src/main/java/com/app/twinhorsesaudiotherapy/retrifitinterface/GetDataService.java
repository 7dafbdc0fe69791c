package com.app.twinhorsesaudiotherapy.retrifitinterface;

import com.app.twinhorsesaudiotherapy.model.CommonModelClass;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface GetDataService {


    /********************************************* SignUp
     * @param profile
     * @param first_name
     * @param last_name
     * @param phone
     * @param is_manual_email
     * @param email
     * @param password
     * @param is_fb
     * @param fb_id
     * @param is_google
     * @param google_id
     * @param device_type
     * @param device_token
     */

    @Multipart
    @POST("User/signUp")
    Call<CommonModelClass> apiSignUp(
            @Part("profile\"; filename=\"image.png\" ") RequestBody profile,
            @Part("first_name") RequestBody first_name,
            @Part("last_name") RequestBody last_name,
            @Part("email") RequestBody email,
            @Part("password") RequestBody password,
            @Part("phone") RequestBody phone,
            @Part("is_manual_email") RequestBody is_manual_email,
            @Part("is_fb") RequestBody is_fb,
            @Part("fb_id") RequestBody fb_id,
            @Part("is_google") RequestBody is_google,
            @Part("google_id") RequestBody google_id,
            @Part("device_type") RequestBody device_type,
            @Part("device_token") RequestBody device_token
    );


    /********************************************* Resend Confirmation Email
     * @param email
     */

    @FormUrlEncoded
    @POST("User/resendConfirm")
    Call<CommonModelClass> apiResendConfirm(
            @Field("email") String email
    );


    /************************************* LogOut
     * @param user_id
     */

    @FormUrlEncoded
    @POST("User/logOut")
    Call<CommonModelClass> apiLogout(
            @Field("user_id") String user_id
    );


    /************************************* Login
     * @param email
     * @param password
     * @param device_type
     * @param device_token
     * @param currency
     */

    @FormUrlEncoded
    @POST("User/login")
    Call<CommonModelClass> apiLogin(
            @Field("email") String email,
            @Field("password") String password,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token,
            @Field("currency") String currency
    );

    /************************************* Add Device Id With Email , First_name , Last_name
     * @param device_id
     * @param first_name
     * @param last_name
     * @param email
     */

    @FormUrlEncoded
    @POST("User/addDeviceId")
    Call<CommonModelClass> apiAddDeviceId(
            @Field("device_id") String device_id,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("email") String email
    );

    /********************************************* Change Password  ****************************************
     * @param user_id
     * @param old_password
     * @param new_password
     */

    @FormUrlEncoded
    @POST("User/changePassword")
    Call<CommonModelClass> apiChangePassword(
            @Field("user_id") String user_id,
            @Field("old_password") String old_password,
            @Field("new_password") String new_password
    );


    /********************************************* Forgot Password  ****************************************
     * @param email
     */

    @FormUrlEncoded
    @POST("User/forgotPassword")
    Call<CommonModelClass> apiForgotPassword(
            @Field("email") String email
    );

    /******************************************* Delete Account ****************************************
     * @param user_id
     */

    @FormUrlEncoded
    @POST("User/deleteAccount")
    Call<CommonModelClass> apiDeleteAccount(
            @Field("user_id") String user_id

    );


    /**********************************************  Update Profile *******************************
     * @param user_id
     * @param profile
     * @param first_name
     * @param last_name
     * @param email
     * @param phone
     * @param device_type
     * @param device_token
     */

    @Multipart
    @POST("User/updateProfile")
    Call<CommonModelClass> apiUpdateProfile(
            @Part("user_id") RequestBody user_id,
            @Part("profile\"; filename=\"image.png\" ") RequestBody profile,
            @Part("first_name") RequestBody first_name,
            @Part("last_name") RequestBody last_name,
            @Part("email") RequestBody email,
            @Part("phone") RequestBody phone,
            @Part("device_type") RequestBody device_type,
            @Part("device_token") RequestBody device_token
    );


    /********************************************* Get Frequency *****************************************
     * @param page
     */
    @FormUrlEncoded
    @POST("Frequency/getFrequency")
    Call<CommonModelClass> apiGetFrequency(
            @Field("page") String page
    );


    /********************************************* Save Frequency *****************************************
     * @param fr_id
     * @param freq_id
     * @param series_no
     * @param user_id
     */
    @FormUrlEncoded
    @POST("Frequency/saveFrequency")
    Call<CommonModelClass> apiSaveFrequency(
            @Field("user_id") String user_id,
            @Field("fr_id") String fr_id,
            @Field("freq_id") String freq_id,
            @Field("series_no") String series_no
    );

    /********************************************* Get Saved Frequency  ****************************************
     * @param user_id
     */
    @FormUrlEncoded
    @POST("Frequency/getSavedFrequency")
    Call<CommonModelClass> apiGetSavedFrequency(
            @Field("user_id") String user_id
    );

    /******************************************** Get Rife Frequency  ****************************************
     * @param user_id
     * @param limit
     * @param pegString
     * @param search
     */
    @FormUrlEncoded
    @POST("Frequency/getRifeFrequency")
    Call<CommonModelClass> apiGetRifeFrequency(
            @Field("user_id") String user_id,
            @Field("page") String pegString,
            @Field("limit") String limit,
            @Field("search") String search
    );

    /******************************************** Get Brainwave Frequency  ****************************************
     * @param user_id
     * @param limit
     * @param pegString
     * @param search
     */
    @FormUrlEncoded
    @POST("Frequency/getBrainwaveFrequency")
    Call<CommonModelClass> apiGetBrainwaveFrequency(
            @Field("user_id") String user_id,
            @Field("page") String pegString,
            @Field("limit") String limit,
            @Field("search") String search
    );


    /************************************* Get Subliminal Recording  ******************************************
     * @param user_id
     * @param limit
     * @param pegString
     * @param search
     * @param is_my
     * @param month sent as the currency field
     */
    @FormUrlEncoded
    @POST("Frequency/getSubliminalRecording")
    Call<CommonModelClass> apiGetSubliminalRecording(
            @Field("user_id") String user_id,
            @Field("page") String pegString,
            @Field("limit") String limit,
            @Field("search") String search,
            @Field("is_my") String is_my,
            @Field("currency") String month
    );

    /************************************* Buy Subliminal Recording  ******************************************
     * @param user_id
     * @param sub_id
     * @param card_holder_name
     * @param card_number
     * @param exp_month
     * @param exp_year
     * @param cvv
     */
    @FormUrlEncoded
    @POST("Frequency/buySubliminal")
    Call<CommonModelClass> apiBuySubliminal(
            @Field("user_id") String user_id,
            @Field("sub_id") String sub_id,
            @Field("card_holder_name") String card_holder_name,
            @Field("card_number") String card_number,
            @Field("exp_month") String exp_month,
            @Field("exp_year") String exp_year,
            @Field("cvv") String cvv
    );


    /******************************************** Set Subscription Date  ********************************************
     * @param user_id
     * @param subscription_start_date
     * @param is_purchage
     */
    @FormUrlEncoded
    @POST("User/setSubscriptionDate")
    Call<CommonModelClass> apiSubscription(
            @Field("user_id") String user_id,
            @Field("is_purchage") String is_purchage,
            @Field("subscription_start_date") String subscription_start_date
    );

}
