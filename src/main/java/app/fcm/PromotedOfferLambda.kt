/*
 * Labels a package with its value from the map; a missing key shows null.
 */
package app.fcm

class PromotedOfferLambda(private val visited: Map<String, String>) : (String) -> String {
    override fun invoke(packageName: String): String {
        val points = visited[packageName]
        return "$packageName ( $points )"
    }
}
