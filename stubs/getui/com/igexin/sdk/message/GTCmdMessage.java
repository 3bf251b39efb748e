// A plain stand-in for the GeTui push SDK's GTCmdMessage: the answer to a command (none is sent here).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
