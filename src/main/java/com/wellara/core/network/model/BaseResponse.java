/*
 * Parses a response body string with JsonUtils into an instance of the class given to the
 * constructor, and keeps the result for getResultEntity.
 */
package com.wellara.core.network.model;

import com.galleza.soulmatch.JsonUtils;

import org.json.JSONObject;

public class BaseResponse<E> {

  protected E resultEntity;

  private Class<E> mEntityClass;

  public BaseResponse(Class<E> entityClass) {
    this.mEntityClass = entityClass;
  }

  /**
   * The JSONObject argument is ignored; parsing goes through the string overload.
   */
  @Deprecated
  public boolean parserBody(String bodyString, JSONObject body) {
    return this.parserBody(bodyString);
  }

  public boolean parserBody(String bodyString) {
    resultEntity = JsonUtils.fromJson(bodyString, mEntityClass);
    // False when JsonUtils returns null, which leaves resultEntity null.
    return resultEntity != null;
  }

  public E getResultEntity() {
    return resultEntity;
  }
}
