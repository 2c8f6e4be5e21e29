package app.article

/**
 * A row that points somewhere; as a feed message, [label], [link] and [count] carry its title,
 * text and icon resource, and [code] the error code it stands for.
 */
class ArticleRef(val code: Int, val label: String?, val link: String?, val value: Any?, val count: Int)
