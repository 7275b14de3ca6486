package com.mitanix.component_poll.domain.entity

/** Whether a poll takes one answer or several. */
enum class PollAnswerType { SINGLE, MULTIPLE }
