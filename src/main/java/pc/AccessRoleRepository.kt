/*
 * Holds the access-role list as LiveData that refresh fills by posting whatever the access-role
 * request's success callback receives. It stays null until the first answer arrives.
 */
package pc

import androidx.lifecycle.MutableLiveData
import api.AccessApi
import apicall.ApiCallExecutor
import coroutine.CoroutineRunner
import xa.AccessRole
import xa.AccessRoleSource

/** The user's access roles, loaded from the backend ([refresh]). */
class AccessRoleRepository(private val accessApi: AccessApi) : AccessRoleSource() {
    override val list = MutableLiveData<List<AccessRole>?>()

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(accessApi.getAccessRoles()) { list.postValue(it) }
    }
}
