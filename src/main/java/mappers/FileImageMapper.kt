package mappers

import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.component_booking.data.json.response.Booking

/** A server file as an image. */
object FileImageMapper {
    fun map(file: Booking.File) = Image(id = file.id, url = file.url)
}
