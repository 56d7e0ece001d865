/*
 * The callback object registered with the SMS module on connection; it adds nothing to the stub.
 */
package app.template;

import sms.ipc.SmsCallbackInterface;

public final class SmsCallbackImpl extends SmsCallbackInterface.SmsCallbackStub {
}
