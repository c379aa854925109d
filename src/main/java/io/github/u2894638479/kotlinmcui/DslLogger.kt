package io.github.u2894638479.kotlinmcui

import org.slf4j.Logger
import org.slf4j.LoggerFactory

// The game's logging API.
val dslLogger: Logger = LoggerFactory.getLogger("kotlinmcui")
