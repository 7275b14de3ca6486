package mappers

import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.component_booking.data.json.entity.FileJson

/** A server file as an image. */
object FileImageMapper {
    fun map(file: FileJson) = Image(id = file.id, url = file.url)
}
