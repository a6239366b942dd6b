package com.pelvafen;

/**
 * Activity基类,与BaseActivityNoSwipe相同(不带滑动返回)
 */
public abstract class BaseActivity extends BaseActivityNoSwipe {
}
