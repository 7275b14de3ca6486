/*
 * Category, action and label values for tracking events; each enum holds one parking entry.
 */
package tracking

enum class EventCategory { Parking }

enum class EventAction { AddLicensePlate }

enum class EventLabel { LicensePlate }
