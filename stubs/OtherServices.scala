// A plain stand-in for the other services of the system (user rights, the station services'
// events, the mail service): it answers their routes from a JSON file and prints each mail.
import fr.aquasys.rabbitmq.api.Consumer
import fr.aquasys.rabbitmq.api.constant._
import play.api.libs.json.{JsArray, JsValue, Json}

import scala.io.Source

object OtherServices {
  def start(file: String, mail: JsValue => Unit = println): Unit = {
    val data = Json.parse(Source.fromFile(file).mkString)
    Consumer.consume(UserRouting.USER_SITE_AVAILABLE) { message =>
      (data \ "rights" \ (message \ "login").as[String] \ (message \ "stationType").as[String])
        .getOrElse(JsArray()).toString
    }
    Seq(PiezometerRouting.PIEZOMETER_EVENTS, QualitometerRouting.QUALITOMETER_EVENTS,
      HydrometryRouting.HYDROMETRIC_STATION_EVENTS, InstallationRouting.INSTALLATION_EVENTS).foreach { routing =>
      Consumer.consume(routing)(id => (data \ "events" \ routing \ id.toString).getOrElse(JsArray()).toString)
    }
    Consumer.consume(MailRouting.MAIL_SEND) { message =>
      mail(message)
      ""
    }
  }

  def main(args: Array[String]): Unit = start(args(0))
}
