/*
 * Adds nothing to BaseResponse; it gives the event report its own response type.
 */
package com.valrovan.sdk.zhitou.event;

import com.valrovan.sdk.dto.BaseResponse;

public class EventResponse extends BaseResponse {
}
