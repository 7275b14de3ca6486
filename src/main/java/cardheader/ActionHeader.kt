package cardheader

/** The header of a message card: the card it is about (the same thing as [cardcontent.CardContent.ActionCardData]). */
typealias ActionHeader = cardcontent.CardContent.ActionCardData
