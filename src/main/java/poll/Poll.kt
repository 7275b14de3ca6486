/*
 * Serializable data holder for one poll question with its answers, totals, validity and vote
 * flags; answers is a var so the list can be swapped after construction.
 */
package poll

import com.mitanix.component_poll.domain.entity.PollAnswerType
import java.io.Serializable

/**
 * Only id is non-null; every other property may be null.
 */
data class Poll(
    var answers: List<PollAnswer>?,
    val answersTotal: Int?,
    val canModify: Boolean?,
    val company: String?,
    val id: Long,
    val isExpired: Boolean?,
    val isValid: Boolean?,
    val isVoted: Boolean?,
    val keepResultsForMyself: Boolean?,
    val options: PollAnswerType?,
    val question: String?,
    val totalPollsByQuestion: Int?,
    val validFrom: String?,
    val validTo: String?,
    val voteDate: String?
) : Serializable
