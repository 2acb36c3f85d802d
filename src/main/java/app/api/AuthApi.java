/*
 * Declares the Retrofit endpoint that posts a RegisterRequest and emits the server's LoginResponse
 * as an Observable.
 */
package app.api;

import app.net.LoginResponse;
import app.request.RegisterRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST("user/v1/register")
    public Observable<LoginResponse> register(@Body RegisterRequest registerRequest);
}
