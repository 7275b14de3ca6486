// Stand-in for the mobile-keys SDK's region of a connection (outside code the first commit lacks; used as a type only).
package com.assaabloy.mobilekeys.api;

public class Region {
}
