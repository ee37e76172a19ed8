/*
 * Adds nothing to BaseActionInvoker; all its behaviour is inherited.
 */
package com.prinono.app;

import com.quaviro.sled.service.action.BaseActionInvoker;

public class ShareActionInvoker extends BaseActionInvoker{
}
