package com.telletra.navigator.web;

import android.content.Intent;

import com.telletra.navigator.TelleTraApp;
import com.telletra.navigator.activity.CityInfoActivity;
import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.util.IOUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback that puts the returned city info pages into the app cache and then starts
 * CityInfoActivity. The intent carries no extras, so the pages are handed over only by being in
 * the cache before the activity starts. The cache write therefore has to stay ahead of
 * startActivity. Failures go to the shared Retrofit failure handler.
 */
class StarWebClient$2 implements Callback<LoungesAndAirportsInfo> {
    final StarWebClient client;
    
    StarWebClient$2(final StarWebClient client) {
        this.client = client;
    }
    
    @Override
    public void success(final LoungesAndAirportsInfo loungesAndAirportsInfo, final Response response) {
        TelleTraApp.getAppCache().setLastCityInfoPages(loungesAndAirportsInfo.getCityInfoPages());
        final Intent intent = new Intent(client.getActivity(), CityInfoActivity.class);
        client.getActivity().startActivity(intent);
    }
    
    @Override
    public void failure(final RetrofitError retrofitError) {
        IOUtil.handleRetrofitFailure(retrofitError, client.getActivity());
    }
}
