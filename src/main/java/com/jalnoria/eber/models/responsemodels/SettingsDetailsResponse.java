package com.jalnoria.eber.models.responsemodels;

/** The server's answer to the settings request: success and error code. */
public class SettingsDetailsResponse extends IsSuccessResponse {
}
