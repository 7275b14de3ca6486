package mapper

/** Maps between a domain entity and its JSON form. */
interface EntityMapper<E, J> {
    fun toJson(entity: E): J
    fun toEntity(json: J): E
}
