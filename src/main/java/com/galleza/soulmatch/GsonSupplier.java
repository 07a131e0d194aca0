/*
 * Builds the Gson used for service info, registering list adapters so ArrayList<ServerUrlModel>
 * and ArrayList<SwitchModel> values are read and written element by element. Each call to get()
 * builds a new instance.
 */
package com.galleza.soulmatch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import java.util.ArrayList;

final class GsonSupplier implements ValueSupplier {
  @Override
  public Object get() {
    return createGson();
  }

  public Gson createGson() {
    // Both registrations are for exact parameterized types, so only ArrayList values of these two
    // models use the list adapters.
    return new GsonBuilder().registerTypeAdapter(new ServerUrlListType(this).getType(),
        new ServiceInfoParser.ListTypeAdapter<ServerUrlModel>() {
          @Override
          protected Class<ServerUrlModel> elementClass() {
            return ServerUrlModel.class;
          }
        }).registerTypeAdapter(new TypeToken<ArrayList<SwitchModel>>() {
        }.getType(), new ServiceInfoParser.ListTypeAdapter<SwitchModel>() {
          @Override
          protected Class<SwitchModel> elementClass() {
            return SwitchModel.class;
          }
        }).create();
  }
}
