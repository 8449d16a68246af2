// Stands in for the maker's messaging library (fr.aquasys.rabbitmq), which is not served:
// serves one queue per routing key and answers each RPC on its reply-to queue.
package fr.aquasys.rabbitmq.api

import java.util.logging.{Level, Logger}

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.libs.json.{JsValue, Json}

object Consumer {
  private val logger = Logger.getLogger("consumer")

  def consume(routing: String)(handler: JsValue => String): Unit = {
    val channel = Producer.connection.createChannel()
    channel.queueDeclare(routing, false, false, false, null)
    channel.queueBind(routing, Producer.EXCHANGE, routing)
    channel.basicConsume(routing, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties,
                                  body: Array[Byte]): Unit = {
        try {
          val reply = handler(Json.parse(body))
          if (properties.getReplyTo != null) {
            channel.basicPublish("", properties.getReplyTo,
              new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId).build(),
              reply.getBytes("UTF-8"))
          }
        } catch {
          case e: Exception => logger.log(Level.SEVERE, s"Message on $routing failed", e)
        }
      }
    })
  }
}
