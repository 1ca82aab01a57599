/*
 * Feedback response type; everything it holds comes from BaseResult.
 */
package cn.fenvatec.jijiu.result;

import com.scliang.core.base.result.BaseResult;

public class FeedbackResult extends BaseResult {
}
