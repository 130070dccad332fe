package com.pingan.pingansong.pojo;

/**
 * 目前尚无定制的事物
 */
public class CheckAbleToRedeem extends SuperApiStatus{
}
