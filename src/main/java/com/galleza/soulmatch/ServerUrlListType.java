/*
 * Type token for ArrayList<ServerUrlModel>, used as an adapter registration key, which also keeps
 * a reference to the supplier that created it.
 */
package com.galleza.soulmatch;

import com.google.gson.reflect.TypeToken;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;

import java.util.ArrayList;

class ServerUrlListType extends TypeToken<ArrayList<ServerUrlModel>> {
  final GsonSupplier supplier;
  
  ServerUrlListType(GsonSupplier supplier) {
    this.supplier = supplier;
  }
}
