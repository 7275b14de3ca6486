/*
 * Checks that a Poll survives Java serialization and that PollAnswer equality ignores questionId
 * and totalPollsByAnswer.
 */
package poll

import com.mitanix.component_poll.domain.entity.PollAnswerType
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class PollTest {
    @Test
    fun pollsSerializeAndAnswersCompareWithoutTheirQuestion() {
        val answer = PollAnswer("Yes", 1, questionId = 7, totalPollsByAnswer = 3)
        val poll = Poll(listOf(answer), 3, true, "ACME", 7, false, true, false, false, PollAnswerType.SINGLE,
            "Lunch?", 3, null, null, null)
        // Writes the poll with ObjectOutputStream and reads it back; equality afterwards needs
        // Poll and everything it holds to be Serializable and compared by value.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(poll) }.toByteArray()
        assertEquals(poll, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())

        val sameAnswer = answer.copy(questionId = 8, totalPollsByAnswer = 9)
        assertEquals(answer, sameAnswer)
        assertEquals(setOf(answer), setOf(answer, sameAnswer))
        assertEquals(answer.hashCode(), sameAnswer.hashCode())
    }
}
