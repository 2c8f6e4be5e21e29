package app.article

/** One feed row: its view type ([state]) and what it shows. */
class ResultHolder(val state: Int, val payload: Any? = null)
