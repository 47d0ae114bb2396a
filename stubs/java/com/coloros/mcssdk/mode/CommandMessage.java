// Stand-in for the OPPO push SDK's CommandMessage: a command result; carries nothing here.
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
