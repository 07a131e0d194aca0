package com.galleza.soulmatch;

// 标记接口，无成员
 public interface Marker{
 }
