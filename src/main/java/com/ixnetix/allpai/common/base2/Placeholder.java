package com.ixnetix.allpai.common.base2;

//空实现占位使用

public class Placeholder {

}
