package com.scliang.core.ui;

import com.scliang.core.base.BaseFragment;
import com.scliang.core.base.result.BaseResult;

/**
 * Stand-in for the core library's list page base, typed by its refresh and load-more results.
 */
public abstract class BaseSimpleFragment<API, REFRESH extends BaseResult, LOADMORE extends BaseResult> extends BaseFragment<API> {
}
