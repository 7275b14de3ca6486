// Stand-in for the mobile-keys SDK's setup command base, read from JSON with Gson (outside code the first commit lacks).
package com.assaabloy.mobilekeys.endpointApi.dto;

public class SetupCommand {
}
