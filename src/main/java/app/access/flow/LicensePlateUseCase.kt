/*
 * Adds a licence plate through the parking API and turns the outcome into one of three results for
 * the listener. ApiCallExecutor sends the call to a success, API-error or connection-failure
 * callback. Each callback first logs an add-plate analytics event with a Success or Failure
 * status, then invokes the listener. API errors and connection failures log the same Failure
 * event, so only the listener result tells them apart.
 */
package app.access.flow

import analytics.trackEvent
import api.ParkingApi
import base.UseCase
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitanix.base.domain.entity.ApiError
import com.mitanix.component_access.data.json.entity.LicensePlateJson
import com.mitanix.component_access.data.json.request.LicensePlateRequestJson
import com.mitanix.component_access.data.json.response.AddLicensePlatesResponseJson
import events.EventStatus
import network.ApiCallExecutor
import tracking.EventAction
import tracking.EventCategory
import tracking.EventLabel

class LicensePlateUseCase(
    private val parkingApi: ParkingApi,
    private val firebaseAnalytics: FirebaseAnalytics
): UseCase<LicensePlateUseCase.Input, LicensePlateUseCase.LicensePlateResult>() {

    override val body: ((Input, ((LicensePlateResult) -> Unit)?) -> Unit) = { input, listener ->
        val licensePlateRequestJson = LicensePlateRequestJson(
            licensePlate = input.licensePlate,
            default = input.default
        )

        ApiCallExecutor.execute(
            apiCall = parkingApi.addLicensePlate(licensePlateRequestJson),
            onSuccess = {
                firebaseAnalytics.trackEvent(
                    EventStatus.Success,
                    null,
                    EventCategory.Parking,
                    null,
                    EventAction.AddLicensePlate,
                    EventLabel.LicensePlate
                )

                listener?.invoke(LicensePlateResult.Success((it.body() as AddLicensePlatesResponseJson?)?.license_plate))
            },
            onApiError = {
                firebaseAnalytics.trackEvent(
                    EventStatus.Failure,
                    null,
                    EventCategory.Parking,
                    null,
                    EventAction.AddLicensePlate,
                    EventLabel.LicensePlate
                )
                listener?.invoke(LicensePlateResult.Error(it))
            },
            onConnectionFailed = {
                firebaseAnalytics.trackEvent(
                    EventStatus.Failure,
                    null,
                    EventCategory.Parking,
                    null,
                    EventAction.AddLicensePlate,
                    EventLabel.LicensePlate
                )
                listener?.invoke(LicensePlateResult.ConnectionFailed())
            }
        )
    }

    /**
     * The fields are var, so an input can be changed after it is created. A null default is passed
     * into the request unchanged.
     */
    data class Input(var licensePlate: String, var default: Boolean?)
    sealed class LicensePlateResult {
        /**
         * Holds the plate taken from the response body, and is null when that body is null.
         */
        data class Success(val inviteRequest: LicensePlateJson?): LicensePlateResult()
        data class Error(val apiError: ApiError): LicensePlateResult()
        /**
         * Carries no data. The nullable Nothing field can only be null, so every instance equals
         * every other.
         */
        data class ConnectionFailed(val nothing: Nothing? = null): LicensePlateResult()
    }

}
