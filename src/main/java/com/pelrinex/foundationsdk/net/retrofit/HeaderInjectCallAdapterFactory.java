/*
 * Supplies HeaderInjectCallAdapter for Retrofit service methods that return Observable and carry
 * at least one InjectResponseHeader annotation. For every other method it returns null, so
 * Retrofit moves on to its next registered factory.
 */
package com.pelrinex.foundationsdk.net.retrofit;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class HeaderInjectCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            //only parse rxjava
            return null;
        }
        // The cast assumes a parameterized Observable; its first type argument, such as User for
        // Observable<User>, becomes the adapter's response type.
        ParameterizedType parameterizedType = (ParameterizedType) returnType;
        Type observableType = getParameterUpperBound(0, parameterizedType);
        boolean hasHeaderAnnotation = false;
        for (Annotation annotation : annotations) {
            if (annotation instanceof InjectResponseHeader) {
                hasHeaderAnnotation = true;
                break;
            }
        }
        if (!hasHeaderAnnotation) {
            //only parse methods with annotation InjectResponseHeader
            return null;
        }

        return new HeaderInjectCallAdapter<>(observableType, annotations);
    }
}
