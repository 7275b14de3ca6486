package pc

import androidx.lifecycle.MutableLiveData
import xa.AccessRole
import xa.AccessRoleSource

/** The user's access roles; the first commit has no call that loads them, so the list stays unloaded. */
class AccessRoleRepository : AccessRoleSource() {
    override val list = MutableLiveData<List<AccessRole>?>()
}
