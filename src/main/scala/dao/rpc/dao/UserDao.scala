/*
 * Asks the user service over RPC which stations of a given type a login may access, blocking the
 * caller for up to two minutes for the reply.
 */
package dao.rpc.dao

import javax.inject.Inject

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.UserRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.language.postfixOps

class UserDao @Inject()() extends Producer {
  def getAvailableStation(login: String, stationType: String): Seq[String] = {
    Await.result(sendRPC[Seq[String]](UserRouting.USER_SITE_AVAILABLE,
      Json.obj("login" -> login, "stationType" -> stationType).toString()), 2 minutes)
  }
}
