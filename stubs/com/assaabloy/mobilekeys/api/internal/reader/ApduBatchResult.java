// Stand-in for the mobile-keys SDK's batch of response APDUs (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.reader;

import com.assaabloy.seos.access.apdu.ApduResult;
import java.util.ArrayList;
import java.util.List;

public class ApduBatchResult {
    public final List<ApduResult> results = new ArrayList<>();
}
