// Stands in for the maker's messaging library (fr.aquasys.rabbitmq), which is not served:
// RPC and topic messages over RabbitMQ with amqp-client, on one topic exchange.
package fr.aquasys.rabbitmq.api

import java.util.concurrent.Executors

import com.rabbitmq.client._
import com.typesafe.config.ConfigFactory
import play.api.libs.json.{Json, Reads}

import scala.concurrent.{Future, Promise}

trait Producer {
  def sendRPC[T: Reads](routing: String, message: String): Future[T] = {
    val channel = Producer.connection.createChannel()
    val reply = Promise[T]()
    channel.basicConsume(Producer.REPLY_TO, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties,
                                  body: Array[Byte]): Unit = {
        reply.complete(scala.util.Try(Json.parse(body).as[T]))
        channel.close()
      }
    })
    channel.basicPublish(Producer.EXCHANGE, routing,
      new AMQP.BasicProperties.Builder().replyTo(Producer.REPLY_TO).build(), message.getBytes("UTF-8"))
    reply.future
  }

  def sendTopic(routing: String, message: String): Unit = {
    val channel = Producer.connection.createChannel()
    channel.basicPublish(Producer.EXCHANGE, routing, null, message.getBytes("UTF-8"))
    channel.close()
  }
}

object Producer {
  val EXCHANGE = "amq.topic"
  val REPLY_TO = "amq.rabbitmq.reply-to"

  lazy val connection: Connection = {
    val factory = new ConnectionFactory()
    factory.setHost(ConfigFactory.load().getString("rabbitmq.host"))
    factory.newConnection(Executors.newCachedThreadPool())
  }
}
