/*
 * Holds transient objects in two lists, one cleared on reset (event 1) and one on deselect (event
 * 2). Clearing zeroes short, byte and boolean arrays and nulls the elements of arrays whose class
 * is exactly Object[]. Subtypes such as String[], and any other registered objects, are left as
 * they are. A null entry in a list makes clearArrays throw NullPointerException.
 */
package syretia;

import java.util.ArrayList;

import javacard.framework.SystemException;

public final class TransientMemory {
    ArrayList deselectObjects = new ArrayList();
    ArrayList resetObjects = new ArrayList();

    /**
     * Arrays stay registered after clearing, so each later event clears them again. The method
     * always returns true.
     */
    static boolean clearArrays(ArrayList objs) {
        for (int i = 0; i < objs.size(); ++i) {
            Object obj = objs.get(i);
            if (obj.getClass() == short[].class) {
                short[] sarr = (short[]) objs.get(i);
                for (int ii = 0; ii < sarr.length; ++ii) {
                    sarr[ii] = 0;
                }
            } else if (obj.getClass() == byte[].class) {
                byte[] barr = (byte[]) objs.get(i);
                for (int ij = 0; ij < barr.length; ++ij) {
                    barr[ij] = 0;
                }
            } else if (obj.getClass() == boolean[].class) {
                boolean[] barr = (boolean[]) objs.get(i);
                for (int ik = 0; ik < barr.length; ++ik) {
                    barr[ik] = false;
                }
            } else if (obj.getClass() == Object[].class) {
                Object[] oarr = (Object[]) objs.get(i);
                for (int ij = 0; ij < oarr.length; ++ij) {
                    oarr[ij] = null;
                }
            }
        }
        return true;
    }

    final void registerObject(Object obj, byte event) {
        // This uses the same event codes as CardFacade.clearTransientMemory. Any other code throws
        // ILLEGAL_VALUE and registers nothing.
        switch (event) {
            case 1:
                this.resetObjects.add(obj);
                break;
            case 2:
                this.deselectObjects.add(obj);
                break;
            default:
                throw new SystemException(SystemException.ILLEGAL_VALUE);
        }
    }
}
