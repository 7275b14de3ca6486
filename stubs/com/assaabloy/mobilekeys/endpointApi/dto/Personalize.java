// Stand-in for the mobile-keys SDK's setup command (outside code the first commit lacks).
package com.assaabloy.mobilekeys.endpointApi.dto;

public class Personalize extends SetupCommand {
}
