/*
 * Serializable poll answer whose equality covers id, text and the mutable display state.
 */
package poll

import java.io.Serializable

data class PollAnswer(
    val answer: String? = null,
    val id: Long,
    val questionId: Long,
    val totalPollsByAnswer: Int? = null,
    var isVoted: Boolean = false,
    var answerPercentage: Int? = null,
    var showResult: Boolean = false
) : Serializable {

    // questionId and totalPollsByAnswer are not compared
    override fun equals(other: Any?): Boolean {
        if (other !is PollAnswer) {
            return false
        }
        // The infix and evaluates every operand, which is harmless here because each one is a
        // plain comparison.
        return (id == other.id) and (answer == other.answer) and (isVoted == other.isVoted) and
                (answerPercentage == other.answerPercentage) and (showResult == other.showResult)
    }

    /**
     * Hashes exactly the five fields equals compares, so equal answers always share a hash.
     */
    override fun hashCode(): Int = java.util.Objects.hash(id, answer, isVoted, answerPercentage, showResult)
}
