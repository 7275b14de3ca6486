package xa

import androidx.lifecycle.LiveData

/** The user's access roles, each with the detail (destination) it grants. */
abstract class AccessRoleSource {
    abstract val list: LiveData<List<AccessRole>?>
}

data class AccessRole(val id: String?, val detail: AccessRoleDetail?)

data class AccessRoleDetail(val id: String?)
