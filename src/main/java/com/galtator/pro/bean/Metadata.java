package com.galtator.pro.bean;

import java.io.Serializable;

public class Metadata implements Serializable {
}
