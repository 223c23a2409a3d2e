package com.galtator.pro.bean;

public class SendStorageMsg {
}
