/*
 * Describes one bridge call: the target, the action name, a raw parameter string and a request id.
 */
package e.a.a.g.bridge

interface BridgeMessage {

    val targetName: String


    val invokeName: String


    val parameters: String

    val requestId: String
}
