/*
 * Sends one message and prints the reply.
 * Run as: java -cp target/classes examples/SendExample.java HOST PORT TEXT
 */
import Dalridor.Socket.SendData;

public class SendExample {
    public static void main(String[] args) {
        System.out.println(new SendData(args[0], Integer.parseInt(args[1])).send(args[2]));
    }
}
