package com.privotec.publishingsdk.core;

/**
 * The state of the connection that a download went through.
 */
public class ConnectorStatus {
}
