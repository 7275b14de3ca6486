// Stand-in for the mobile-keys SDK's batch of command APDUs (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.reader;

import com.assaabloy.seos.access.apdu.ApduCommand;
import java.util.ArrayList;
import java.util.List;

public class ApduCommandBatch {
    public final List<ApduCommand> commands = new ArrayList<>();
}
