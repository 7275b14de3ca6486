/*
 * A two-value outcome: Success or Failure.
 */
package events

enum class EventStatus { Success, Failure }
