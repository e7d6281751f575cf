/*
 * Wraps a Retrofit call in an Observable that, on a successful response, copies chosen response
 * headers into fields of the decoded body before emitting it. The factory passes in the method's
 * annotations; each InjectResponseHeader among them names a header and a field, and the value is
 * written by reflection. A requested Date header also seeds ServerTimeHelper. Non-2xx responses
 * become HttpException errors, and transport failures are forwarded unchanged.
 */
package com.pelrinex.foundationsdk.net.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 自定义网络请求结果处理，自动处理加注解的对象中需要获取的http response header的值
 */
public class HeaderInjectCallAdapter<R> implements CallAdapter<R, Observable<R>> {
    /**
     * Body type Retrofit converts the response into, which is also the Observable's element type.
     */
    private final Type responseType;
    private final Annotation[] methodAnnotations;

    public HeaderInjectCallAdapter(Type responseType, Annotation[] methodAnnotations) {
        this.responseType = responseType;
        this.methodAnnotations = methodAnnotations;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Observable<R> adapt(final Call<R> call) {
        // The call is enqueued only when the Observable is subscribed; disposal only suppresses
        // later emissions through the isDisposed checks.
        return Observable.create(new ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(final ObservableEmitter<R> emitter) throws Exception {
                call.enqueue(new Callback<R>() {
                    @Override
                    public void onResponse(Call<R> call, Response<R> response) {
                        if (response.isSuccessful()) {
                            final R result = response.body();
                            // 检测方法上的注解，有注解则把返回的header值填入结果对象的对应字段
                            if (result != null) {
                                // Every matching annotation is applied, so several headers can
                                // fill several fields; a header absent from the response leaves
                                // its field untouched.
                                for (Annotation annotation : methodAnnotations) {
                                    if (annotation instanceof InjectResponseHeader) {
                                        InjectResponseHeader injectHeader = (InjectResponseHeader) annotation;
                                        String headerName = injectHeader.headerName();
                                        String headerValue = response.headers().get(headerName);
                                        if (headerValue != null) {
                                            injectHeaderValue(result, injectHeader.targetField(), headerName, headerValue);
                                        }
                                    }
                                }
                            }
                            if (!emitter.isDisposed()) {
                                // A success without a body (e.g. 204) only completes, since
                                // RxJava does not allow null items.
                                if (result != null) {
                                    emitter.onNext(result);
                                }
                                emitter.onComplete();
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new HttpException(response));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<R> call, Throwable t) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(t);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the named field, looked up among the fields declared on the body's own class, to the
     * header string, so it needs a String field declared there; a missing or inaccessible field is
     * only printed, and the remaining annotations still run.
     */
    private void injectHeaderValue(Object model, String field, String headerName, String headerValue) {
        // 自动初始化北京时间
        if ("Date".equals(headerName)) {
            // Runs whenever Date is the requested header, even if the target field does not exist.
            ServerTimeHelper.initWithGmtDate(headerValue);
        }
        try {
            Field targetField = model.getClass().getDeclaredField(field);
            targetField.setAccessible(true);
            targetField.set(model, headerValue);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
