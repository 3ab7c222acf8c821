package com.youku.ups.model;

public class c {
}
